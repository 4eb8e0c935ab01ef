package com.lorriria.hsjx.bean;

/**
 * The data handed to an app opened through jumpToApp; it carries nothing yet.
 */
public class BodyBean {
}
