/*
 * Plain FileProvider subclass that the updater uses to expose the downloaded installer.
 */
package com.evtenia.jinliao.Utils;

import androidx.core.content.FileProvider;

//为了兼容Android7.0安装包安装问题
public class MyFileProvider extends FileProvider {
    public MyFileProvider(){

    }
}
