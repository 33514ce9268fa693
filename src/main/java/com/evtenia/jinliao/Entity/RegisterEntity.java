package com.evtenia.jinliao.Entity;

/**
 * Reply of registermember. The server sends only the result, so this is a BaseEntity.
 */
public class RegisterEntity extends BaseEntity {
}
