/*
 * Loads a ClearNLP English tokenizer and five annotation components once, inside a lazily created
 * singleton, and runs text through them. The single-sentence process tokenizes the text and
 * applies the components in array order to one DEPTree. It then parses the tree's SRL text export,
 * line by line, into SentenceWordModel objects collected in a SentenceRelationModel. The reader
 * variant instead segments a whole document into sentences and prints each annotated tree to a
 * stream. Models load in the private constructor, so getInstance is the entry point and its first
 * call bears the loading cost.
 */
package clearnlp;

import com.clearnlp.component.AbstractComponent;
import com.clearnlp.dependency.DEPTree;
import com.clearnlp.nlp.NLPGetter;
import com.clearnlp.segmentation.AbstractSegmenter;
import com.clearnlp.tokenization.AbstractTokenizer;

import gate.util.CommonMethod;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;
import java.util.StringTokenizer;

public class ClearNLPDecode
{
	/**
	 * Stays null if construction throws, so a later getInstance call tries the loading again.
	 */
	private static ClearNLPDecode instance = null;
	private final String modelType = "general-en";
	private final String language = "en";
	private AbstractTokenizer tokenizer;
	private AbstractComponent[] components;
	private ClearNLPDecode() throws IOException
	{
		init();
	}

	public static ClearNLPDecode getInstance() throws java.io.IOException
	{
		if (instance == null)
			instance = new ClearNLPDecode();
		return instance;
	}

	public AbstractTokenizer getTokenizer()
	{
		return this.tokenizer;
	}

	public AbstractComponent[] getCompoents()
	{
		return this.components;
	}

	private void init() throws IOException
	{
		// Slot order is run order: both process methods loop over this array from index 0, so
		// tagging comes before parsing, predicate identification, role classification and
		// labeling.
		components = new AbstractComponent[5];//pos=0,dep=1,pred=2,role=3,srl=4
		this.tokenizer = NLPGetter.getTokenizer("en");		
		AbstractComponent tagger = null;
		AbstractComponent parser = null;
		AbstractComponent identifier = null;
		AbstractComponent classifier =null;
		AbstractComponent labeler =null;
		try{
			tagger = NLPGetter.getComponent(this.modelType, this.language, "pos");
			parser = NLPGetter.getComponent(this.modelType, this.language, "dep");			
			identifier = NLPGetter.getComponent(this.modelType, this.language, "pred");
			classifier = NLPGetter.getComponent(this.modelType, this.language, "role");
			labeler = NLPGetter.getComponent(this.modelType, this.language, "srl");
			
			components[0] = tagger;
			components[1] = parser;
			components[2] = identifier;
			components[3] = classifier;
			components[4] = labeler;
        }catch(IOException e){
        	// Logs and rethrows, so the constructor and getInstance fail with this same
        	// IOException and no instance is stored.
        	CommonMethod.exceptionPrint("catched from ClearNLPDecode init:"+e.getMessage());
        	e.printStackTrace();
        	throw e;
        }
		            
	}
		
	public SentenceRelationModel process(String sentence)
	{
		SentenceRelationModel rtn = new SentenceRelationModel();		
		// Reads the tokenizer and components through the shared instance rather than this; under
		// the singleton these are the same object.
		AbstractTokenizer Tokenizer = instance.getTokenizer();
        AbstractComponent[] Components = instance.getCompoents();
        
        /* Tokenization and DEPTree. */ 
        DEPTree tree = NLPGetter.toDEPTree(Tokenizer.getTokens(sentence));
       
     

        
        /* Part-of-speech tagging, dependency parsing, predicate identification, argument classification, and semantic role labeling. */
        for (AbstractComponent component : Components)    component.process(tree);
        /* Export the result. */
        String treeStr = tree.toStringSRL();
        
        // Each line of the export describes one token; StringTokenizer never returns empty tokens,
        // so blank lines between sentences add no word.
        StringTokenizer st = new StringTokenizer(treeStr,"\n");
        
		while(st.hasMoreTokens())
		{
			String str = st.nextToken();//word annotation
			SentenceWordModel aWordModel = new SentenceWordModel();
			// Default delimiters split on whitespace, and column position alone decides which
			// field a value fills; columns past the eighth are ignored, and missing trailing
			// columns leave their fields null.
			StringTokenizer st2 = new StringTokenizer(str);
			for(int i=0;st2.hasMoreTokens();i++)
			{
				str = st2.nextToken();
				if(i==0)
				{
					aWordModel.setId(str);
				}
				if(i==1)
				{
					aWordModel.setRaw(str);
				}
				else if(i==2)
				{
					aWordModel.setLemma(str);
				}
				else if(i==3)
				{
					aWordModel.setPos(str);
				}
				else if(i==4)
				{
					aWordModel.setFeat(str);
				}
				else if(i==5)
				{
					aWordModel.setPhead(str);
				}
				else if(i==6)
				{
					aWordModel.setDeprel(str);
				}
				else if(i==7)
				{
					// An underscore in the semantic-heads column marks no value and is stored as
					// an empty string; other columns keep their underscores as they are.
					if(str!=null && str.equals("_"))
					{
						str="";
					}
					aWordModel.setSheads(str);
				}				
			}
			rtn.getTheSentence().add(aWordModel);
			CommonMethod.screenPrint(" in ClearNLPDecode process SentenceRelationModel:"+aWordModel.toString());
		}
		
        
		return rtn;
	}

	/**
	 * Segments the reader's text into token lists and writes each annotated tree followed by a
	 * blank line; the output stream is closed at the end, so callers cannot write to it
	 * afterwards.
	 */
	public void process(BufferedReader reader, PrintStream fout)
	{
		AbstractTokenizer Tokenizer = instance.getTokenizer();
		AbstractComponent[] Components = instance.getCompoents();
		AbstractSegmenter   segmenter = NLPGetter.getSegmenter(this.language, Tokenizer);

		/* Sentence segmentation (optional) - split if a given document contains more than one sentence. */
		for (List<String> tokens : segmenter.getSentences(reader))
		{
			/* Tokenization and DEPTree. */
			DEPTree tree = NLPGetter.toDEPTree(tokens);

			/* Part-of-speech tagging, dependency parsing, predicate identification, argument classification, and semantic role labeling. */
			for (AbstractComponent component : Components)    component.process(tree);

			/* Export the result. */
			fout.println(tree.toStringSRL()+"\n");
		}
		fout.close();
	}
	/**
	 * Loads the models and decodes one fixed sentence; the result is discarded, and any failure,
	 * including model loading, is only printed.
	 */
	public static void main(String[] args)
	{
		String inputFile  = "D:\\work\\Gate\\trainingModel\\tmp\\Abstract.html";
		String outputFile = "D:\\work\\Gate\\trainingModel\\tmp\\Abstract2.html";
		String sentence ="The Zardian government said that Gagrach wanted Zardian computers so it offered to sell some of its computer to the country";
		try {
			ClearNLPDecode.getInstance().process(sentence);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
