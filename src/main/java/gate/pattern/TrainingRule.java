/*
 * Declares an empty public class that has no fields or methods.
 */
package gate.pattern;

public class TrainingRule {

}
