/*
 * Consent choice; sendConsentStatus sends its name() as the "status" field.
 */
package app.model;

public enum ConsentStatus {
    GRANTED,
    DENIED
}
