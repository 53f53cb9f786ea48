/*
 * Renders an aggregate read through DBAccess as a two-column diagram and saves it as a PNG. Each
 * map key is written in a left column, and each id in its list goes into a right column 2000
 * pixels further right, joined to the key by a line. An id already placed under an earlier key
 * reuses its first position and is drawn red. A key is drawn blue when findDiffPaper finds that
 * its last id's part before "@" differs from another id in the same list.
 */
package valraTra;

import gate.util.CommonMethod;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.imageio.ImageIO;

import util.DBAccess;

public class WriteImageType {

	public static LinkedHashMap<String,ArrayList> getData(){
		DBAccess dbA=new DBAccess();
		LinkedHashMap<String,ArrayList> data=dbA.readPredictCoreComponentAggregate();
		return data;
	}
	/*
	 * return true, if find diffrent paper.
	 */
	public boolean findDiffPaper(String curpsId,ArrayList<String> vacPs){
		boolean rtn=false;
		if(vacPs!=null){
			for(int i=0;i<vacPs.size();i++){
				String tmpPS=(String)vacPs.get(i);
				// Only the part before the first "@" is compared, so "p1@3" and "p1@7" match while
				// "p2@1" differs; an id without "@" is compared whole.
				String tmpPS0=tmpPS.split("@")[0];
				String curPS0=curpsId.split("@")[0];
				CommonMethod.screenPrint("tmpPS0:"+tmpPS0+",curPS0:"+curPS0);
				if(!curPS0.equals(tmpPS0)){
					rtn=true;
					break;
				}
			}
		}
		CommonMethod.screenPrint("rtn:"+rtn);
		return rtn;
	}
	public void drawData(Graphics2D g2D,int width,int height){
		LinkedHashMap<String,ArrayList> data=getData();
		int mapLength=data.size();
		int curWidth=width;
		int curHeight=height;
		// Ids sit 2000 pixels right of the key column, and rows advance 15 pixels to match the
		// 15-point font set in drawImage.
		int curPsWidth=curWidth+2000;
		int curPsHeight=curHeight;
		int lineOffset=150;
		Hashtable<String,int[]> psPosition=new Hashtable<String,int[]>();
		ArrayList vacPs=null;
		g2D.setColor(Color.black);
		Stroke strokeBlack=new BasicStroke(2.0f);
		Stroke tmpStroke=new BasicStroke(4.0f);
		if(mapLength>0){
			Set<String> keys=data.keySet();
			boolean redFlag=false;
			boolean blueFlag=false;
			//find page position
			for(String k:keys){
				vacPs=new ArrayList();
				String tmpVAC=(String) k;
				ArrayList<String> tmppsIds=(ArrayList<String>) data.get(k);
				int tmpPsSize=tmppsIds.size();
				for(int i=0;i<tmpPsSize;i++){
					String tmppsId=(String)tmppsIds.get(i);
					vacPs.add(tmppsId);
					blueFlag=false;
					if(!blueFlag){
						blueFlag=findDiffPaper(tmppsId,vacPs);
					}
					int position[];
					// A repeated id keeps its first coordinates, so the line from this key meets
					// the earlier label, which is redrawn in red.
					if(psPosition.containsKey(tmppsId)){
						position=(int [])psPosition.get(tmppsId);
						redFlag=true;
						System.out.println("find something");
					}else{
						position=new int[2];
						position[0]=curPsWidth;
						position[1]=curPsHeight;
						psPosition.put(tmppsId, position);
					}
					g2D.setColor(Color.black);
			        g2D.setStroke(strokeBlack);
			        g2D.drawLine(curWidth+lineOffset, curHeight, position[0], position[1]);
					if(redFlag){
						g2D.setColor(Color.red);
						g2D.setStroke(strokeBlack);
						g2D.drawString(tmppsId, position[0], position[1]);
						redFlag=false;
					}else{
						g2D.setColor(Color.black);
						g2D.setStroke(strokeBlack);
						g2D.drawString(tmppsId, position[0], position[1]);
					}
					// This advances even for repeated ids, so the id column moves the same 15
					// pixels per entry as the key column does below, keeping each key level with
					// its first id row. Starting at (10,20), a key with three ids puts them at y
					// 20, 35 and 50, and the next key at y 65.
					curPsHeight+=15;
				}

				if(blueFlag){
					g2D.setColor(Color.blue);
					g2D.setStroke(strokeBlack);
					g2D.drawString(tmpVAC, curWidth, curHeight);
				}else{
					g2D.setColor(Color.black);
					g2D.setStroke(strokeBlack);
					g2D.drawString(tmpVAC, curWidth, curHeight);
				}
				curHeight+=tmpPsSize*15;
			}

		}
	}
    private Object Color(int red, int green, int blue) {
		return null;
	}

	public static void main(String[] args) throws Exception {
		WriteImageType wit=new WriteImageType();
		wit.drawImage();
    }

    /**
     * Draws onto a 3000 by 15000 ARGB image starting at (10,20) and writes it to a fixed Windows
     * path; the measured width of "vac1" is only printed.
     */
    private void drawImage(){
    	try {
			int width = 3000;
			int height = 15000;
			int initWidth=10;
			int initHeight=20;
			BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D ig2 = bi.createGraphics();

			Font font = new Font("TimesRoman", Font.BOLD, 15);
			ig2.setFont(font);
			String message = "vac1";
			FontMetrics fontMetrics = ig2.getFontMetrics();
			int stringWidth = fontMetrics.stringWidth(message);
			System.out.println("stringWidth"+stringWidth);
			int stringHeight = fontMetrics.getAscent();
			ig2.setPaint(Color.black);
			int currentWidth=initWidth;
			int currentHeight=initHeight;
			drawData(ig2,currentWidth,currentHeight);
	        ImageIO.write(bi, "PNG", new File(
	          "D:\\work\\Gate\\test\\relation1.PNG"));
			System.out.println("method over");
		} catch (IOException ie) {
			ie.printStackTrace();
		}
    }
}
