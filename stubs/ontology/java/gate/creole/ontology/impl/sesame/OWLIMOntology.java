/*
 * Stand-in for gate.creole.ontology.impl.sesame.OWLIMOntology, the ontology language
 * resource of GATE's "Ontology" plugin, which no Maven registry serves (GATE 8.5 era).
 *
 * Only what this project uses is implemented:
 *  - init parameter rdfXmlURL: the RDF/XML file, loaded into a Sesame 2.7 in-memory store
 *    with RDFS and direct-type inference (SeRQL serql:directType needs the latter);
 *  - executeQuery(String): evaluates a SeRQL tuple query and returns the table as text in
 *    the layout of the real plugin (OntologyServiceImplSesame.executeQuery): a header line
 *    of binding names, a line of dashes, then one line per result, columns separated by
 *    "\t| ", each value as Value.stringValue(). gate.clone.ql.OntoRootGaz (Gazetteer_Ontology_Based)
 *    reads the ontology only through this method, splitting on "\n" and "|";
 *  - getURL(): returns rdfXmlURL.
 * Every other member of gate.creole.ontology.Ontology throws UnsupportedOperationException.
 * Note: a JAPE Transducer given this ontology compares the "class" feature by ontology
 * subsumption (createOURI/getOClass); those throw here, JAPE catches that, and such
 * constraints do not match.
 */
package gate.creole.ontology.impl.sesame;

import gate.Resource;
import gate.creole.AbstractLanguageResource;
import gate.creole.ResourceInstantiationException;
import gate.creole.metadata.CreoleParameter;
import gate.creole.metadata.CreoleResource;
import gate.creole.ontology.*;
import gate.util.ClosableIterator;
import java.io.*;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.openrdf.model.Value;
import org.openrdf.query.BindingSet;
import org.openrdf.query.QueryLanguage;
import org.openrdf.query.TupleQueryResult;
import org.openrdf.repository.Repository;
import org.openrdf.repository.RepositoryConnection;
import org.openrdf.repository.sail.SailRepository;
import org.openrdf.rio.RDFFormat;
import org.openrdf.sail.inferencer.fc.DirectTypeHierarchyInferencer;
import org.openrdf.sail.inferencer.fc.ForwardChainingRDFSInferencer;
import org.openrdf.sail.memory.MemoryStore;

@CreoleResource(name = "OWLIM Ontology", interfaceName = "gate.creole.ontology.Ontology",
    comment = "Stand-in: RDF/XML in a Sesame 2.7 memory store; SeRQL executeQuery and getURL only")
public class OWLIMOntology extends AbstractLanguageResource implements Ontology {
  private static final long serialVersionUID = 1L;
  private URL rdfXmlURL;
  private transient Repository repository;

  @CreoleParameter(comment = "URL of the ontology in RDF/XML")
  public void setRdfXmlURL(URL rdfXmlURL) { this.rdfXmlURL = rdfXmlURL; }
  public URL getRdfXmlURL() { return rdfXmlURL; }

  @Override
  public Resource init() throws ResourceInstantiationException {
    if (rdfXmlURL == null) throw new ResourceInstantiationException("rdfXmlURL is not set");
    try {
      repository = new SailRepository(
          new DirectTypeHierarchyInferencer(new ForwardChainingRDFSInferencer(new MemoryStore())));
      repository.initialize();
      RepositoryConnection c = repository.getConnection();
      try {
        c.add(rdfXmlURL, rdfXmlURL.toExternalForm(), RDFFormat.RDFXML);
      } finally {
        c.close();
      }
    } catch (Exception e) {
      throw new ResourceInstantiationException("Cannot load ontology " + rdfXmlURL, e);
    }
    return this;
  }

  @Override
  public void cleanup() {
    try { if (repository != null) repository.shutDown(); } catch (Exception e) { /* ignore */ }
    repository = null;
    super.cleanup();
  }

  @Override
  public String executeQuery(String serqlQuery) {
    StringBuilder buf = new StringBuilder();
    try {
      RepositoryConnection c = repository.getConnection();
      try {
        TupleQueryResult res = c.prepareTupleQuery(QueryLanguage.SERQL, serqlQuery).evaluate();
        try {
          List<String> names = res.getBindingNames();
          buf.append(String.join("\t| ", names)).append('\n');
          int dashes = buf.length() + 7 * (names.size() - 1);
          for (int i = 0; i < dashes; i++) buf.append('-');
          buf.append('\n');
          while (res.hasNext()) {
            BindingSet bs = res.next();
            for (int j = 0; j < names.size(); j++) {
              if (j > 0) buf.append("\t| ");
              Value v = bs.getValue(names.get(j));
              buf.append(v == null ? "" : v.stringValue());
            }
            buf.append('\n');
          }
        } finally {
          res.close();
        }
      } finally {
        c.close();
      }
    } catch (Exception e) {
      throw new GateOntologyException("Error executing query: " + serqlQuery, e);
    }
    return buf.toString();
  }

  @Override public URL getURL() { return rdfXmlURL; }

  // ---- everything below is not provided by this stand-in ----
  private static UnsupportedOperationException no() {
    return new UnsupportedOperationException("not provided by the OWLIMOntology stand-in");
  }
  @Override public void setURL(URL u) { throw no(); }
  @Override public void cleanOntology() { throw no(); }
  @Override public String getOntologyData(byte f) { throw no(); }
  @Override public void writeOntologyData(OutputStream o, byte f) { throw no(); }
  @Override public void writeOntologyData(OutputStream o, OConstants.OntologyFormat f, boolean b) { throw no(); }
  @Override public void writeOntologyData(Writer w, byte f) { throw no(); }
  @Override public void writeOntologyData(Writer w, OConstants.OntologyFormat f, boolean b) { throw no(); }
  @Override public void readOntologyData(InputStream i, String s, OConstants.OntologyFormat f, boolean b) { throw no(); }
  @Override public void readOntologyData(Reader r, String s, OConstants.OntologyFormat f, boolean b) { throw no(); }
  @Override public OURI getOntologyURI() { throw no(); }
  @Override public void setOntologyURI(OURI u) { throw no(); }
  @Override public void resolveImports(Map<String, String> m) { throw no(); }
  @Override public void store(File f) throws IOException { throw no(); }
  @Override public void setDefaultNameSpace(String s) { throw no(); }
  @Override public String getDefaultNameSpace() { throw no(); }
  @Override public void setVersion(String s) { throw no(); }
  @Override public String getVersion() { throw no(); }
  @Override public void setOntologyAnnotation(AnnotationProperty p, Literal l) { throw no(); }
  @Override public List<Literal> getOntologyAnnotationValues(AnnotationProperty p) { throw no(); }
  @Override public OClass addOClass(OURI u, byte t) { throw no(); }
  @Override public OClass addOClass(OURI u) { throw no(); }
  @Override public OClass getOClass(ONodeID id) { throw no(); }
  @Override public void removeOClass(OClass c) { throw no(); }
  @Override public boolean containsOClass(ONodeID id) { throw no(); }
  @Override public boolean containsOClass(OClass c) { throw no(); }
  @Override public Set<OClass> getOClasses(boolean top) { throw no(); }
  @Override public ClosableIterator<OClass> getOClassesIterator(boolean top) { throw no(); }
  @Override public int getDistance(OClass a, OClass b) { throw no(); }
  @Override public OInstance addOInstance(OURI u, OClass c) { throw no(); }
  @Override public void removeOInstance(OInstance i) { throw no(); }
  @Override public Set<OInstance> getOInstances() { throw no(); }
  @Override public ClosableIterator<OInstance> getOInstancesIterator() { throw no(); }
  @Override public Set<OInstance> getOInstances(OClass c, byte b) { throw no(); }
  @Override public Set<OInstance> getOInstances(OClass c, OConstants.Closure cl) { throw no(); }
  @Override public ClosableIterator<OInstance> getOInstancesIterator(OClass c, OConstants.Closure cl) { throw no(); }
  @Override public OInstance getOInstance(OURI u) { throw no(); }
  @Override public boolean containsOInstance(OInstance i) { throw no(); }
  @Override public boolean containsOInstance(OURI u) { throw no(); }
  @Override public RDFProperty addRDFProperty(OURI u, Set<OResource> d, Set<OResource> r) { throw no(); }
  @Override public Set<RDFProperty> getRDFProperties() { throw no(); }
  @Override public boolean isRDFProperty(OURI u) { throw no(); }
  @Override public AnnotationProperty addAnnotationProperty(OURI u) { throw no(); }
  @Override public Set<AnnotationProperty> getAnnotationProperties() { throw no(); }
  @Override public boolean isAnnotationProperty(OURI u) { throw no(); }
  @Override public DatatypeProperty addDatatypeProperty(OURI u, Set<OClass> d, DataType t) { throw no(); }
  @Override public Set<DatatypeProperty> getDatatypeProperties() { throw no(); }
  @Override public boolean isDatatypeProperty(OURI u) { throw no(); }
  @Override public ObjectProperty addObjectProperty(OURI u, Set<OClass> d, Set<OClass> r) { throw no(); }
  @Override public Set<ObjectProperty> getObjectProperties() { throw no(); }
  @Override public boolean isObjectProperty(OURI u) { throw no(); }
  @Override public SymmetricProperty addSymmetricProperty(OURI u, Set<OClass> d) { throw no(); }
  @Override public Set<SymmetricProperty> getSymmetricProperties() { throw no(); }
  @Override public boolean isSymmetricProperty(OURI u) { throw no(); }
  @Override public TransitiveProperty addTransitiveProperty(OURI u, Set<OClass> d, Set<OClass> r) { throw no(); }
  @Override public Set<TransitiveProperty> getTransitiveProperties() { throw no(); }
  @Override public boolean isTransitiveProperty(OURI u) { throw no(); }
  @Override public Set<RDFProperty> getPropertyDefinitions() { throw no(); }
  @Override public RDFProperty getProperty(OURI u) { throw no(); }
  @Override public AnnotationProperty getAnnotationProperty(OURI u) { throw no(); }
  @Override public DatatypeProperty getDatatypeProperty(OURI u) { throw no(); }
  @Override public ObjectProperty getObjectProperty(OURI u) { throw no(); }
  @Override public void removeProperty(RDFProperty p) { throw no(); }
  @Override public MinCardinalityRestriction addMinCardinalityRestriction(RDFProperty p, String v) { throw no(); }
  @Override public MaxCardinalityRestriction addMaxCardinalityRestriction(RDFProperty p, String v) { throw no(); }
  @Override public CardinalityRestriction addCardinalityRestriction(RDFProperty p, String v) { throw no(); }
  @Override public HasValueRestriction addHasValueRestriction(RDFProperty p, OResource v) { throw no(); }
  @Override public AllValuesFromRestriction addAllValuesFromRestriction(RDFProperty p, OResource v) { throw no(); }
  @Override public AllValuesFromRestriction addAllValuesFromRestriction(ObjectProperty p, OClass v) { throw no(); }
  @Override public SomeValuesFromRestriction addSomeValuesFromRestriction(RDFProperty p, OResource v) { throw no(); }
  @Override public AnonymousClass addAnonymousClass() { throw no(); }
  @Override public void setModified(boolean b) { throw no(); }
  @Override public void addOntologyModificationListener(OntologyModificationListener l) { throw no(); }
  @Override public void removeOntologyModificationListener(OntologyModificationListener l) { throw no(); }
  @Override public void fireResourcePropertyValueChanged(OResource r, RDFProperty p, Object v, int e) { throw no(); }
  @Override public void fireResourceRelationChanged(OResource a, OResource b, int e) { throw no(); }
  @Override public void fireOntologyResourceAdded(OResource r) { throw no(); }
  @Override public void fireOntologyResourcesRemoved(String[] r) { throw no(); }
  @Override public void fireOntologyReset() { throw no(); }
  @Override public void commitTransaction() { throw no(); }
  @Override public boolean transationStarted() { throw no(); }
  @Override public Object getSesameRepository() { throw no(); }
  @Override public String getSesameRepositoryID() { throw no(); }
  @Override public OResource getOResourceFromMap(String s) { throw no(); }
  @Override public void addOResourceToMap(String s, OResource r) { throw no(); }
  @Override public void removeOResourceFromMap(String s) { throw no(); }
  @Override public OResource getOResourceByName(String s) { throw no(); }
  @Override public List<OResource> getOResourcesByName(String s) { throw no(); }
  @Override public List<OResource> getAllResources() { throw no(); }
  @Override public List<OResource> getOResourcesWith(RDFProperty p, Literal l) { throw no(); }
  @Override public List<OResource> getOResourcesWith(RDFProperty p, OResource r) { throw no(); }
  @Override public OntologyTupleQuery createTupleQuery(String q, OConstants.QueryLanguage l) { throw no(); }
  @Override public OntologyBooleanQuery createBooleanQuery(String q, OConstants.QueryLanguage l) { throw no(); }
  @Override public OntologyTripleStore getOntologyTripleStore() { throw no(); }
  @Override public OURI createOURI(String s) { throw no(); }
  @Override public OURI createOURIForName(String s) { throw no(); }
  @Override public OURI generateOURI(String s) { throw no(); }
  @Override public OURI generateOURI(String a, String b) { throw no(); }
}
