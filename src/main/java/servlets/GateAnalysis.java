/*
 * Runs a GATE text-extraction pass over one resource and replies with the URL of the result file.
 * doGet reads resId, analysisKeywords, dics and project, writes a tagged file under a fresh uuid,
 * and builds a JAPE main file from the keywords. It then initialises the GATE instance, the rule
 * sets and the processing resources in sequence before building a GateExtractor. The uuid links
 * the tagged file, the corpus document and the result file URL sent back.
 */
package servlets;

import gate.Corpus;
import gate.Factory;
import gate.GateExtractor;
import gate.GateInstance;
import gate.PipelineFactory;
import gate.creole.ResourceInstantiationException;
import gate.jape.JapeMain;
import gate.pattern.CarreRule;
import gate.pattern.HotmapRule;
import gate.util.CommonMethod;
import gate.util.GateException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GateAnalysis extends HttpServlet {

    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws IOException,
                ServletException 
    {
        // A missing parameter makes getParameter return null, so trim() throws
        // NullPointerException before any output is written.
        String resId = request.getParameter("resId").trim();
        String analysisKeywords = request.getParameter("analysisKeywords").trim();
        String dics = request.getParameter("dics").trim();
        String strProject = request.getParameter("project").trim();
        // valueOf throws IllegalArgumentException when the name matches no EnumProject constant
        // exactly, case included.
        GateExtractor.EnumProject project = GateExtractor.EnumProject.valueOf(strProject);
        
        response.setContentType("text/html");
        PrintWriter output = response.getWriter();
        
        CommonMethod.screenPrint("parameters from keywords window page, resId:" + resId + ",analysisKeywords:" + analysisKeywords);
        String uuid = CommonMethod.UuidGenerator();
        // flag records whether the tagged file was created; it is reassigned below by
        // createCorpusDocument.
        boolean flag = GateExtractor.createTaggedFile("null", resId, uuid);
        
        String sUrl = null;
        if(flag)
        {
            sUrl = GateExtractor.getTmpFileURL(uuid);        
        }
        //check and get .jape file path
        JapeMain obj = new JapeMain(analysisKeywords, "userName", "nodeName");
        // The returned file name is handed to the GateExtractor constructor.
        String mainFileName = obj.createMainFile();
        try            
        {
            // The same web mode goes to initProcessingResouces and to the extractor.
            GateExtractor.EnumMode mode = GateExtractor.EnumMode.web;
            CommonMethod.screenPrint("in GateExtractor step1 mode:" + mode );
            
            GateInstance.getInstance();  
            CommonMethod.screenPrint("in GateExtractor step2 GateInstance");                                
            
            CarreRule.getInstance_2();  
            HotmapRule.getInstance_2();                
            CommonMethod.screenPrint("in GateExtractor step3 rule getInstance");
            
            PipelineFactory.initProcessingResouces(mode);
            CommonMethod.screenPrint("in GateExtractor step4 initProcessingResouces");

            /*extraction phase, rule-based syntactic and semantic roles*/
            GateExtractor extObj = new GateExtractor(mainFileName, analysisKeywords, mode);
            extObj.initSerialAnnieNew(dics);                
            CommonMethod.screenPrint("in GateExtractor step5 initSerialAnnieNew");
            
            Corpus corpus = Factory.newCorpus("GateParser corpus");
            // The document is created for the same resId and uuid as the tagged file. When this
            // reports false, nothing is written and the response body stays empty.
            flag = extObj.createCorpusDocument(corpus, null, resId, uuid);                
            if(flag)
            { 
                extObj.setCorpus(corpus);
                
                extObj.execute();
                // Returns the path of the file produced for this corpus and project; index 0 is
                // passed as given.
                String rAbspath = extObj.processDoc(corpus, project, 0);
                
                CommonMethod.screenPrint("\n ...............rAbspath:" + rAbspath);
                
                File tmpFile = new File(rAbspath);
                String rtnStr = "";
                try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(tmpFile)))) {
                    String line = null;
                    int i = 0;
                    while((line=br.readLine())!=null){
                        // Lines are joined without separators.
                        rtnStr = rtnStr.concat(line);
                        i++;
                    }
                }
                
                String resultFileURL = CommonMethod.getResultFilePathURLByUuid(uuid);
                CommonMethod.screenPrint("uuid:" + uuid + ",link:" + resultFileURL);
                // print adds no newline, so the body is exactly the result URL.
                output.print(resultFileURL);
            }
        } 
        catch (ResourceInstantiationException e)
        {
            // Each exception is logged and swallowed, so the client gets an empty body with the
            // default status.
            e.printStackTrace();
        } catch (GateException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            CommonMethod.screenPrint("Exception from GateExtractor in main4:"+e.getMessage());
        }        
    }

}
