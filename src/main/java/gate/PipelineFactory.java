/*
 * Builds GATE processing pipelines. Each serial controller runs document reset, tokeniser,
 * sentence splitter, POS tagger and morpher, then one flexible gazetteer and JAPE transducer pair
 * per requested dictionary, then an optional main grammar. The five basic processing resources are
 * created lazily into static fields, so every assembled controller shares the same instances.
 * Dictionaries (an ontology plus its flexible gazetteer) are cached in a static table keyed by
 * lowercased name. initProcessingResouces fills both caches and creates that table, so it must run
 * before AssembleProcessingResource looks up any dictionary.
 */
package gate;

import gate.Factory;
import gate.FeatureMap;
import gate.Gate;
import gate.ProcessingResource;
import gate.creole.POSTagger;
import gate.creole.ResourceInstantiationException;
import gate.creole.SerialAnalyserController;
import gate.creole.gazetteer.DefaultGazetteer;
import gate.creole.morph.Morph;
import gate.creole.ontology.Ontology;
import gate.creole.tokeniser.DefaultTokeniser;
import gate.util.CommonMethod;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 获取gate中已经初始化好的processingResource类。有些资源代价昂贵的对象，重复的加载会消耗很多的时间和内存， 应该将其缓存到内存中。 扣：
 * 在该类中，统一处理了各个核心的processingResource的操作，如创建、保存、获取保存过的对象等
 *
 */
public class PipelineFactory {
    /** 串行运行所有processingResource的controller类 */
    private static final String SERIAL_CONTROLLER = "gate.creole.SerialAnalyserController";
    /** gate提供的flexibleGazetteer类 */
    private static final String FLEXIBLE_GAZETTEER = "gate.creole.gazetteer.FlexibleGazetteer";
    /** gate ANNIE系统中包含的号原文gazetteer类 */
    private static final String ANNIE_GAZETTEER = "gate.creole.gazetteer.DefaultGazetteer";
    /** 克隆出来的了拥有root字典功能的ANNIEGazetteer类 */
    private static final String ONTO_ROOT_GAZETTEER = "gate.clone.ql.OntoRootGaz";
    /** 使用sesame封装的OWLiM实现的ontology类 */
    private static final String ONTOLOGY_OWLIM = "gate.creole.ontology.impl.sesame.OWLIMOntology";
    /** jape语法执行类 */
    private static final String JAPE_TRANSDUCER = "gate.creole.Transducer";
    /** gate提供的hashgazetteer类 */
    private static final String HASH_GAZETTEER = "com.ontotext.gate.gazetteer.HashGazetteer";

    /** 封装的document重置的类 */
    private static final String DOCUMENT_RESET = "gate.creole.annotdelete.AnnotationDeletePR";
    /** 封装的正则句子分割类 */
    private static final String REGEX_SENTENCE_SPLITTER = "gate.creole.splitter.RegexSentenceSplitter";
    /** ANNIE的英文分词类 */
    private static final String ENGLISH_TOKENISER = "gate.creole.tokeniser.DefaultTokeniser";
    /** ANNIE的词性标注类 */
    private static final String POS = "gate.creole.POSTagger";
    /** ANNIE的词性转换类 */
    private static final String MORPHER = "gate.creole.morph.Morph";

    /** 本体对象 */
    private Ontology ontology;
    /** 运行模式 */
    private GateExtractor.EnumMode mode;

    /** 所有工作需要的processingResource */
    private static final String[] PR_CLASSES = {DOCUMENT_RESET, REGEX_SENTENCE_SPLITTER, ENGLISH_TOKENISER, POS, MORPHER,
            FLEXIBLE_GAZETTEER, "gate.creole.ANNIETransducer", HASH_GAZETTEER, JAPE_TRANSDUCER};

    /** 重置document的processingResource */
    private static ProcessingResource documentResetPR;
    /** 分词的processingResource */
    private static ProcessingResource tokenizerPR;
    /** 句子分割的processingResource */
    private static ProcessingResource sentenceSplitterPR;
    /** 词性标注的processingResource */
    private static ProcessingResource posPR;
    /** 词性转换的processingResource */
    private static ProcessingResource morpherPR;

    /** 字典资源，以事先定义好的名字为key，以OntoModel类为value */
    private static Hashtable dictionaryTable;

    public PipelineFactory(GateExtractor.EnumMode mode) {
        this.mode = mode;
    }

    /**
     * 私有方法：初始化并保存词典
     * 
     * @throws ResourceInstantiationException
     */
    private static boolean initDictionaries(GateExtractor.EnumMode mode) throws ResourceInstantiationException {
        boolean rtn = false;
        if (dictionaryTable == null)
            dictionaryTable = new Hashtable();
        // The dictionary list is one comma-separated string; each name is lowercased so its key
        // matches the lookups in AssembleProcessingResource, e.g. "Geo,Med" yields the keys "geo"
        // and "med".
        String strDics = CommonMethod.getDictionaries();
        StringTokenizer st = new StringTokenizer(strDics, ",");
        while (st.hasMoreTokens()) {
            String tmpDicStr = st.nextToken().toLowerCase();
            long start = Calendar.getInstance().getTime().getTime();
            CommonMethod.screenPrint("load dic:" + tmpDicStr + ", timmer:" + start);
            CommonMethod.getDictionaryPathOwl(tmpDicStr, mode);
            // A name already in the table is not rebuilt, so a duplicate in the list or a second
            // call only costs a lookup; the timing lines are printed either way.
            Object aDic = dictionaryTable.get(tmpDicStr);
            if (aDic == null) {
                OntoModel tmpOnto = getOntoModel(tmpDicStr, mode);
                dictionaryTable.put(tmpDicStr, tmpOnto);
            }

            long end = Calendar.getInstance().getTime().getTime();
            long result = end - start;
            CommonMethod.screenPrint("load dic finished:" + tmpDicStr + ", timmer:" + end + ", diff:" + result);
        }
        // Reaching this point always gives true; a dictionary that fails to load ends the method
        // with an exception instead.
        rtn = true;
        return rtn;
    }

    /**
     * 公有方法：初始化基础processingResource和词典
     * 
     * @return
     */
    public static boolean initProcessingResouces(GateExtractor.EnumMode mode) {
        // The getters are called only for their side effect of filling the static fields; their
        // boolean results are ignored.
        boolean rtn = false;
        try {
            /** 获取初始化文档重置模块 **/
            getDocumentResetPR();
            /** 获取初始化分词组件模块 **/
            getTokenizerPR();
            /** 获取初始化句子分割模块 **/
            getSentenceSplitterPR();
            /** 获取初始化词性标注模块 **/
            getPosPR();
            /** 获取初始化词性转换模块 **/
            getMorphPR();
            CommonMethod.screenPrint("in PipelineFactory basic pr finished");
            /** 获取初始化字典模块 **/
            initDictionaries(mode);
            rtn = true;
        } catch (ResourceInstantiationException e) {
            // A creation failure stops the sequence where it happened; resources created before it
            // stay cached and the method reports false instead of throwing.
            CommonMethod.screenPrint("in PipelineFactory.initProcessingResource:" + e.getMessage());
            e.printStackTrace();
        }

        return rtn;
    }

    /**
     * 
     * @param dics
     * @param grammarFile
     * @return
     */
    public SerialAnalyserController AssembleProcessingResource(String dics, String grammarFile,
            GateExtractor.EnumMode mode) throws ResourceInstantiationException {
        SerialAnalyserController rtn = null;
        try {
            // A new controller with a generated unique name is made on every call, but the
            // resources added below are the shared static instances, so several controllers hold
            // the same objects.
            rtn = (SerialAnalyserController) Factory.createResource(SERIAL_CONTROLLER, Factory.newFeatureMap(),
                    Factory.newFeatureMap(), Gate.genSym());
            /** 获取初始化文档重置模块 **/
            getDocumentResetPR();
            // Add order is run order: reset first so old annotations are cleared, then tokens,
            // sentences, POS tags and morphology, which the dictionary stages rely on.
            rtn.add(documentResetPR);
            /** 获取初始化分词组件模块 **/
            getTokenizerPR();
            rtn.add(tokenizerPR);
            /** 获取初始化句子分割模块 **/
            getSentenceSplitterPR();
            rtn.add(sentenceSplitterPR);
            /** 获取初始化词性标注模块 **/
            getPosPR();
            rtn.add(posPR);
            /** 获取初始化词性转换模块 **/
            getMorphPR();
            rtn.add(morpherPR);
            /** 获取词典 **/
            StringTokenizer st = null;
            // A null or empty dictionary string leaves st null, so no dictionary stages are added.
            if (dics != null && !dics.equals("")) {
                st = new StringTokenizer(dics, ",");
            }
            if (st != null) {
                while (st.hasMoreTokens()) {
                    String dicName = st.nextToken().toLowerCase();

                    // dictionaryTable is only created in initDictionaries, so this lookup depends
                    // on initProcessingResouces having run; a name missing from the cache is built
                    // here and stored for later calls.
                    OntoModel dicModel = (OntoModel) dictionaryTable.get(dicName);
                    if (dicModel == null) {
                        dicModel = getOntoModel(dicName, mode);
                        dictionaryTable.put(dicName, dicModel);
                    }
                    // Each dictionary adds its gazetteer and then a transducer bound to the same
                    // ontology, so that grammar runs over the annotations the gazetteer has just
                    // added.
                    rtn.add(dicModel.getFlexibleGazetteer());
                    String japePath = CommonMethod.getDictionaryPathJape(dicName, mode);
                    CommonMethod.screenPrint("load onto jape file:" + japePath + ",\n ");
                    ProcessingResource tmpJapePR = getJapeTransducer(japePath, dicModel.getOntoLanguageRS(), mode);
                    rtn.add(tmpJapePR);
                }
            }
            /** 获取初始化规则脚本(jape)模块 **/
            if (grammarFile != null && !grammarFile.equals("")) {
                // The main grammar is created without an ontology and placed last, after all
                // dictionary stages.
                ProcessingResource pr = getJapeTransducer(grammarFile, null, mode);
                CommonMethod.screenPrint("load jape main file:" + grammarFile);
                rtn.add(pr);
            }
        } catch (ResourceInstantiationException e) {
            // Failures are printed and thrown on, so no partly assembled controller is returned.
            e.printStackTrace();
            throw e;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            throw new ResourceInstantiationException(e);
        }
        return rtn;
    }

    /**
     * Builds one uncached dictionary: the ontology is loaded from the OWL path for the name and
     * mode, then a flexible gazetteer is built over it; the caller stores the result in
     * dictionaryTable.
     */
    private static OntoModel getOntoModel(String dicName, GateExtractor.EnumMode mode)
            throws ResourceInstantiationException {
        OntoModel rtn = null;
        String tmpPath = CommonMethod.getDictionaryPathOwl(dicName, mode);
        rtn = new OntoModel();
        Ontology onto = getOntoLanguageRs(tmpPath, mode);
        ProcessingResource pr = getFlexibleGazetteer(onto);
        rtn.setLanguageRS(onto);
        rtn.setFlexibleGazetteer(pr);
        return rtn;
    }

    /**
     * 获取 初始化文档重置模块
     * 
     * @return 文档重置模块
     * @throws ResourceInstantiationException
     */
    private static boolean getDocumentResetPR() throws ResourceInstantiationException {
        // The resource is created only on the first call and reused afterwards; true means the
        // field is set, while a creation failure throws rather than returning false.
        boolean rtn = false;
        if (PipelineFactory.documentResetPR == null) {
            FeatureMap params = Factory.newFeatureMap();
            PipelineFactory.documentResetPR = (ProcessingResource) Factory.createResource(DOCUMENT_RESET, params);
        }
        if (PipelineFactory.documentResetPR != null) {
            rtn = true;
        }
        return rtn;
    }

    /**
     * 获取 初始化英语分词模块
     * 
     * @return 分词模块
     * @throws ResourceInstantiationException
     */
    private static boolean getTokenizerPR() throws ResourceInstantiationException {
        // Same lazy rule as getDocumentResetPR; the resulting instance is also passed to every
        // root gazetteer built in getFlexibleGazetteer.
        boolean rtn = false;
        if (PipelineFactory.tokenizerPR == null) {
            FeatureMap params = Factory.newFeatureMap();
            PipelineFactory.tokenizerPR = (ProcessingResource) Factory.createResource(ENGLISH_TOKENISER, params);
        }
        if (PipelineFactory.tokenizerPR != null) {
            rtn = true;
        }
        return rtn;
    }

    /**
     * 获取 初始化句子分割模块
     * 
     * @return 句子分割模块
     * @throws ResourceInstantiationException
     */
    private static boolean getSentenceSplitterPR() throws ResourceInstantiationException {
        boolean rtn = false;
        // Created once with default parameters and reused by every controller.
        if (PipelineFactory.sentenceSplitterPR == null) {
            FeatureMap params = Factory.newFeatureMap();
            PipelineFactory.sentenceSplitterPR = (ProcessingResource) Factory.createResource(REGEX_SENTENCE_SPLITTER,
                    params);
        }
        if (PipelineFactory.sentenceSplitterPR != null) {
            rtn = true;
        }
        return rtn;
    }

    /**
     * 获取 初始化词性标注模块
     * 
     * @return 词性标注模块
     * @throws ResourceInstantiationException
     */
    private static boolean getPosPR() throws ResourceInstantiationException {
        boolean rtn = false;
        // Created once; getFlexibleGazetteer also passes this instance to the root gazetteer,
        // which requires it to be a POSTagger.
        if (PipelineFactory.posPR == null) {
            FeatureMap params = Factory.newFeatureMap();
            PipelineFactory.posPR = (ProcessingResource) Factory.createResource(POS, params);
        }

        if (PipelineFactory.posPR != null) {
            rtn = true;
        }
        return rtn;
    }

    /**
     * 获取 初始化词性转换模块
     * 
     * @return 词性转换模块
     * @throws ResourceInstantiationException
     */
    private static boolean getMorphPR() throws ResourceInstantiationException {
        boolean rtn = false;
        // Created once; besides running in each controller it is passed to the root gazetteer,
        // which requires it to be a Morph.
        if (PipelineFactory.morpherPR == null) {
            FeatureMap params = Factory.newFeatureMap();
            PipelineFactory.morpherPR = (ProcessingResource) Factory.createResource(MORPHER, params);
        }
        if (PipelineFactory.morpherPR != null) {
            rtn = true;
        }
        return rtn;
    }

    /**
     * 获取 初始化脚本执行模块
     * 
     * @param mode
     * @return 脚本执行模块
     * @throws ResourceInstantiationException
     * @throws MalformedURLException
     */
    private ProcessingResource getJapeTransducer(String grammar, Ontology ontology, GateExtractor.EnumMode mode)
            throws ResourceInstantiationException, MalformedURLException {
        // An empty or null grammar yields null, and no transducer is created.
        ProcessingResource rtn = null;
        if (grammar != null && !grammar.equals("")) {
            if (ontology != null) {
                CommonMethod.screenPrint("___________________ontology URL:" + ontology.getURL());
            }
            FeatureMap params = Factory.newFeatureMap();
            URL fUrl = null;
            // In standalong mode the grammar is a file path whose leading slashes are dropped, e.g.
            // "C:/g/main.jape" or "/g/main.jape" becomes "file:/C:/g/main.jape" or
            // "file:/g/main.jape". Other modes expect a complete URL string.
            if (mode == GateExtractor.EnumMode.standalong) {
                fUrl = new URL("file:/" + grammar.replaceFirst("^/+", ""));
            } else {
                fUrl = new URL(grammar);
            }
            // The transducer always gets the grammar URL; the ontology parameter is only set when
            // one is given, as for dictionary grammars.
            params.put("grammarURL", fUrl);
            if (ontology != null) {
                params.put("ontology", ontology);
            }
            rtn = (ProcessingResource) Factory.createResource(JAPE_TRANSDUCER, params);
        }
        return rtn;
    }

    /**
     * 获取 初始化flexiblegazetteer
     * 
     * @param onto
     *            本体对象
     * @return flexiblegazetteer
     * @throws ResourceInstantiationException
     */
    private static ProcessingResource getFlexibleGazetteer(Ontology onto) throws ResourceInstantiationException {
        ProcessingResource rtn = null;
        // The shared tokeniser, tagger and morpher are made sure to exist because the root
        // gazetteer takes those instances as parameters; the casts throw ClassCastException if a
        // cached resource is not of the expected class.
        getTokenizerPR();
        getPosPR();
        getMorphPR();
        FeatureMap paramsRGPR = Factory.newFeatureMap();
        paramsRGPR.put("ontology", onto);
        paramsRGPR.put("tokeniser", (DefaultTokeniser) PipelineFactory.tokenizerPR);
        paramsRGPR.put("posTagger", (POSTagger) PipelineFactory.posPR);
        paramsRGPR.put("morpher", (Morph) PipelineFactory.morpherPR);
        // Matching is not case-sensitive, so differently capitalised words can match the same
        // entry.
        paramsRGPR.put("caseSensitive", false);
        paramsRGPR.put("useResourceUri", false);
        DefaultGazetteer gazetteer = (DefaultGazetteer) Factory.createResource(ONTO_ROOT_GAZETTEER, paramsRGPR);

        List<String> fnames = new ArrayList<String>();
        // The flexible gazetteer feeds the wrapped gazetteer the value of the root feature on
        // Token annotations instead of the raw text, which is why the morpher must run earlier in
        // the controller.
        fnames.add("Token.root");
        /** 初始化flexiblegazetteer **/
        FeatureMap paramsFlexPR = Factory.newFeatureMap();
        paramsFlexPR.put("gazetteerInst", gazetteer);
        paramsFlexPR.put("inputFeatureNames", fnames);
        // Only the flexible gazetteer is returned; it reaches the root gazetteer through the
        // gazetteerInst parameter.
        rtn = (ProcessingResource) Factory.createResource(FLEXIBLE_GAZETTEER, paramsFlexPR);
        return rtn;
    }

    /**
     * 获取 得到ontol的语言资源对象
     * 
     * @param filePath
     *            本体文件路径
     * @return Ontology语言资源对象
     * @throws ResourceInstantiationException
     */
    private static Ontology getOntoLanguageRs(String filePath, GateExtractor.EnumMode mode)
            throws ResourceInstantiationException {
        Ontology rtn = null;

        FeatureMap paramsOnto = Factory.newFeatureMap();
        URL fUrl = null;
        try {
            // Same path rule as getJapeTransducer: in standalong mode leading slashes are removed
            // and "file:/" is prefixed, e.g. "/d/geo.owl" becomes "file:/d/geo.owl"; other modes
            // need a full URL string.
            if (mode == GateExtractor.EnumMode.standalong) {
                fUrl = new URL("file:/" + filePath.replaceFirst("^/+", ""));
            } else {
                fUrl = new URL(filePath);
            }
        } catch (MalformedURLException e) {
            // A malformed path is wrapped in ResourceInstantiationException so callers see one
            // exception type.
            System.out.println(e);
            e.printStackTrace();
            throw new ResourceInstantiationException(e);
        }

        // The OWLIM ontology is loaded from the RDF/XML document at that URL.
        paramsOnto.put("rdfXmlURL", fUrl);
        rtn = (Ontology) Factory.createResource(ONTOLOGY_OWLIM, paramsOnto);
        return rtn;
    }
}
