/*
 * Declares the DBtype enum and prints one of its values.
 */
package util;

/**
 * GATE constant
 * 
 * 
 */
public class GateProjectConstant {
	public static enum DBtype {
		PUBMED, IEEE
	};

	public static void main(String[] args) {
		System.out.println("DBtype:" + DBtype.PUBMED);
	}
}
