/*
 * Extends PostFormBuilder without adding or overriding anything, so it builds forms exactly as its
 * parent does.
 */
package com.torbeto.Utils;

import com.zhy.http.okhttp.builder.PostFormBuilder;

public class PostParamsUtils extends PostFormBuilder {

}
