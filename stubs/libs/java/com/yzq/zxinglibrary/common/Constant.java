package com.yzq.zxinglibrary.common;

/**
 * Stand-in for the constants of the yzq zxing library (com.yzq.zxinglibrary.common.Constant).
 */
public class Constant {

    /** Result extra of CaptureActivity: the decoded text. */
    public static final String CODED_CONTENT = "codedContent";
}
