/*
 * Pairs an ontology with a flexible gazetteer processing resource. isNull returns true only when
 * both have been set, and false while either is still null.
 */
package gate;

import gate.creole.ontology.Ontology;

public class OntoModel {
	Ontology ontoLanguageRS;
	ProcessingResource flexibleGazetteer;

	public void setLanguageRS(Ontology onto) {
		ontoLanguageRS = onto;
	}

	public void setFlexibleGazetteer(ProcessingResource pr) {
		flexibleGazetteer = pr;
	}

	public ProcessingResource getFlexibleGazetteer() {
		return flexibleGazetteer;
	}

	public Ontology getOntoLanguageRS() {
		return ontoLanguageRS;
	}

	public boolean isNull() {
		return flexibleGazetteer != null && ontoLanguageRS != null;
	}
}
