/*
 * Stores a training paper's id, title and type name. The constructors pass straight to DBDocModel,
 * which supplies the timestamp and docType. toString prints just these three fields.
 */
package model.db;

public class TrainingPaperModel extends DBDocModel {
	
	public String pId;
	public String title;
	public String typeName;
	
	public String getTitle() {
		return title;
	}

	public String getPId() {
		return pId;
	}

	public String getTypeName() {
		return typeName;
	}
	
	public void setTitle(String title) {
		this.title=title;
	}

	public void setPid(String pId) {
		this.pId=pId;
	}

	public void setTypeName(String typeName) {
		this.typeName=typeName;
	}
	
	public TrainingPaperModel(String docType){
		super(docType);
	}
	
	/**
	 * Also sets the document id; the one-argument form leaves it unset.
	 */
	public TrainingPaperModel(String id,String docType){
		super(id,docType);
	}
	
	@Override
	public String toString() {
		String rtn = "title:" + title + ",pId:" + pId + ",typeName:"
				+ typeName;
		return rtn;
	}
}
