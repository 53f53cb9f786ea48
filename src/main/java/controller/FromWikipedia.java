/*
 * Declares a class whose only member is an empty no-argument constructor.
 */
package controller;

public class FromWikipedia {

	public FromWikipedia() {
		
	}
}
