/*
 * One cast member; only the name is held, and CastAdapter shows it as a row.
 */
package models;

public class CastItem {
    public String name;
}
