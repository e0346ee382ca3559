package com.tencent.lbssearch.httpresponse;

/** Stand-in for the Tencent search SDK's BaseObject: the base of every search reply. */
public class BaseObject {
}
