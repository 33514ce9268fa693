package com.evtenia.jinliao.Entity;

import com.evtenia.jinliao.Models.MemberModel;

import java.util.List;

/**
 * One page of the blacklist reply: the result and the blocked members in list.
 */
public class BlackListEntity extends BaseEntity {
    /**
     * Null when the reply has no list key.
     */
    List<MemberModel> list;

    public List<MemberModel> getList() {
        return list;
    }
}
