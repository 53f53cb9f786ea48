package uk.org.bridanex.doc4u.model;

/**
 * The user kept in the session; stored with each user action.
 */
public class User {
}
