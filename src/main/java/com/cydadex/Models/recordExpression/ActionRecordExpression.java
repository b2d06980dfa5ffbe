/*
 * Holds one action entry with a name and integer status and type codes, fixed at construction
 * because there are no setters; RecordExpressionData lists these as its buttons.
 */
package com.cydadex.Models.recordExpression;

public class ActionRecordExpression {

    private int status;
    private String name;
    private int type;

    /**
     * Takes name first and then status and type, which differs from the field order, so swapping
     * the two int arguments still compiles.
     */
    public ActionRecordExpression(String name,int status, int type) {
        this.status = status;
        this.name = name;
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }


    @Override
    public String toString() {
        return "ActionRecordExpression{" +
                "status='" + status + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
