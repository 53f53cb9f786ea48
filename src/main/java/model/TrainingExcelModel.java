package model;

/**
 * One part (portion) of a stored training paper: where it is read from and what it belongs to.
 */
public class TrainingExcelModel {
	private String pid;
	private String url;
	private String folderName;
	private String title;
	private String paperPortion;
	private String typeName;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPaperPortion() {
		return paperPortion;
	}

	public void setPaperPortion(String paperPortion) {
		this.paperPortion = paperPortion;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
