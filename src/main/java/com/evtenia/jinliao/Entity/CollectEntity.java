/*
 * Holds a page of saved (favourited) messages: a result status and the list of entries. Each
 * Collect keeps the saved content and type along with a copy of the original sender's name, avatar
 * and send time. The entry can therefore be shown without looking up the original message. Only
 * field access is defined here; no checks or conversions are done.
 */
package com.evtenia.jinliao.Entity;

import java.util.List;

public class CollectEntity {

    /**
     * Status value of the reply; its meaning is not set here.
     */
    private int result;
    /**
     * Stays null until set, so callers must check it before iterating.
     */
    private List<Collect> list;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<Collect> getList() {
        return list;
    }

    public void setList(List<Collect> list) {
        this.list = list;
    }

    /**
     * One saved message. Sender fields are copies taken at save time and may differ from the
     * sender's current profile.
     */
    public static class Collect {

        /**
         * Row position as given in the data; nothing here sorts or checks it.
         */
        int _rowNumber;
        /**
         * Identifier of the saved entry itself, not of the original message.
         */
        int Collect_ID;
        String Collect_Content;    //消息内容
        /**
         * Held as an int; this class gives no mapping from type values to message kinds.
         */
        int Collect_Type;          //消息类型
        int Collect_Member;        //会员ID
        /**
         * Both the save time and the original send time are kept as strings, with no parsing here.
         */
        String Collect_Create;     //收藏时间
        String Collect_Image;      //原消息发送者头像
        String Collect_Name;       //原消息发送者昵称
        String Collect_Time;       //原消息发送时间
        /**
         * Stored as an int, unlike the string ids used for users elsewhere in the app.
         */
        int Collect_Target;        //原消息Target
        /**
         * Kept as a raw string and passed on unchanged.
         */
        String Collect_Extra;      //原消息Extra

        public int get_rowNumber() {
            return _rowNumber;
        }

        public void set_rowNumber(int _rowNumber) {
            this._rowNumber = _rowNumber;
        }

        public int getCollect_ID() {
            return Collect_ID;
        }

        public void setCollect_ID(int Collect_ID) {
            this.Collect_ID = Collect_ID;
        }

        public String getCollect_Content() {
            return Collect_Content;
        }

        public void setCollect_Content(String Collect_Content) {
            this.Collect_Content = Collect_Content;
        }

        public int getCollect_Type() {
            return Collect_Type;
        }

        public void setCollect_Type(int Collect_Type) {
            this.Collect_Type = Collect_Type;
        }

        public int getCollect_Member() {
            return Collect_Member;
        }

        public void setCollect_Member(int Collect_Member) {
            this.Collect_Member = Collect_Member;
        }

        public String getCollect_Create() {
            return Collect_Create;
        }

        public void setCollect_Create(String Collect_Create) {
            this.Collect_Create = Collect_Create;
        }

        public String getCollect_Image() {
            return Collect_Image;
        }

        public void setCollect_Image(String Collect_Image) {
            this.Collect_Image = Collect_Image;
        }

        public String getCollect_Name() {
            return Collect_Name;
        }

        public void setCollect_Name(String Collect_Name) {
            this.Collect_Name = Collect_Name;
        }

        public String getCollect_Time() {
            return Collect_Time;
        }

        public void setCollect_Time(String Collect_Time) {
            this.Collect_Time = Collect_Time;
        }

        public int getCollect_Target() {
            return Collect_Target;
        }

        public void setCollect_Target(int Collect_Target) {
            this.Collect_Target = Collect_Target;
        }

        public String getCollect_Extra() {
            return Collect_Extra;
        }

        public void setCollect_Extra(String Collect_Extra) {
            this.Collect_Extra = Collect_Extra;
        }
    }
}
