/*
 * Pairs a numeric type with display text. Equality and hash use only type, so two instances with
 * the same type but different text count as equal.
 */
package com.selvivia.shopping.model;

import com.selvivia.shopping.base.BaseModel;

public class CommentType extends BaseModel{
    public int type;
    public String text ;

    public CommentType(int type, String text) {
        this.type = type;
        this.text = text;
    }
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        CommentType that = (CommentType) o;

        return type == that.type;

    }

    @Override
    public int hashCode() {
        // Returning type itself keeps hashCode consistent with equals.
        return type;
    }
}
