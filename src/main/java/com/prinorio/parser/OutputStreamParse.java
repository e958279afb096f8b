package com.prinorio.parser;

import java.io.OutputStream;

/** Writes a request body onto an HTTP output stream. */
public interface OutputStreamParse<T> {
    void parser(OutputStream outs, T data) throws Exception;
}
