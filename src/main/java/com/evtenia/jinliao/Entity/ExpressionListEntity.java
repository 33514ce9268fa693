/*
 * Holds a list of emoticons with a result status. Each item mirrors AddEmoticonEntity.Expression
 * and adds a checked flag for selection on screen. The flag starts false for every item and is
 * changed only through setChecked. It lives only in the object, so it is lost whenever the list is
 * fetched again.
 */
package com.evtenia.jinliao.Entity;

import java.util.List;

public class ExpressionListEntity {

    /**
     * Stays null until set, so callers must check it before iterating.
     */
    List<ExpressionList> list;
    /**
     * Status value of the reply; its meaning is not set here.
     */
    int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<ExpressionList> getList() {
        return list;
    }

    public void setList(List<ExpressionList> list) {
        this.list = list;
    }

    /**
     * Fields match AddEmoticonEntity.Expression, so one emoticon can be copied between the two by
     * matching getters and setters.
     */
    public static class ExpressionList {
        int Expression_ID;
        int Expression_Type;
        int Expression_Member;
        int Expression_Sort;
        /**
         * Image location of the emoticon as given.
         */
        String Expression_Url;
        String Expression_Create;     //图片的创建时间
        /**
         * Width and height are held as strings and need parsing before use in layout math.
         */
        String Expression_Width;      //表情宽
        String Expression_Height;     //表情高
        /**
         * A local UI state rather than a reply field; it starts false whenever an item is created.
         */
        boolean checked = false;      //是否被勾选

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

        public boolean isChecked() {
            return checked;
        }

        /**
         * Toggling this changes only the in-memory item.
         */
        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
