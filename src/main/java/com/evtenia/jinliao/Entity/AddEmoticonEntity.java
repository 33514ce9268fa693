/*
 * Holds the parsed reply to adding an emoticon: a status result, message and code, plus the stored
 * expression record in model. Every field is a plain value with a getter and setter, and there is
 * no logic.
 */
package com.evtenia.jinliao.Entity;

public class AddEmoticonEntity {

    /**
     * Status value of the reply; its meaning is not set here.
     */
    int result;
    String message;
    int code;
    /**
     * The emoticon record returned with the reply; it stays null if the reply has none.
     */
    Expression model;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Expression getModel() {
        return model;
    }

    public void setModel(Expression model) {
        this.model = model;
    }

    /**
     * Fields match ExpressionListEntity.ExpressionList except for its checked flag. Names keep
     * their capitalised, underscored form, so getters read like getExpression_ID.
     */
    public static class Expression {

        int Expression_ID;
        int Expression_Type;
        int Expression_Member;
        /**
         * Sort position of the expression; nothing in this class orders by it.
         */
        int Expression_Sort;
        String Expression_Url;
        String Expression_Create;
        /**
         * Width and height are held as strings, so callers must parse them before using them as
         * numbers.
         */
        String Expression_Width;
        String Expression_Height;

        public int getExpression_ID() {
            return Expression_ID;
        }

        public void setExpression_ID(int Expression_ID) {
            this.Expression_ID = Expression_ID;
        }

        public int getExpression_Type() {
            return Expression_Type;
        }

        public void setExpression_Type(int Expression_Type) {
            this.Expression_Type = Expression_Type;
        }

        public int getExpression_Member() {
            return Expression_Member;
        }

        public void setExpression_Member(int Expression_Member) {
            this.Expression_Member = Expression_Member;
        }

        public int getExpression_Sort() {
            return Expression_Sort;
        }

        public void setExpression_Sort(int Expression_Sort) {
            this.Expression_Sort = Expression_Sort;
        }

        public String getExpression_Url() {
            return Expression_Url;
        }

        public void setExpression_Url(String Expression_Url) {
            this.Expression_Url = Expression_Url;
        }

        public String getExpression_Create() {
            return Expression_Create;
        }

        public void setExpression_Create(String Expression_Create) {
            this.Expression_Create = Expression_Create;
        }

        public String getExpression_Width() {
            return Expression_Width;
        }

        public void setExpression_Width(String Expression_Width) {
            this.Expression_Width = Expression_Width;
        }

        public String getExpression_Height() {
            return Expression_Height;
        }

        public void setExpression_Height(String Expression_Height) {
            this.Expression_Height = Expression_Height;
        }
    }
}
