/*
 * Mutable holder for text and an enabled flag that stays null until assigned.
 */
package app.data.model;

public class StatusEntry {
    public String text;
    public Boolean enabled;
}
