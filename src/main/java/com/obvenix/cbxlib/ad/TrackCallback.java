/*
 * Parser for tracking hits: the reply text is returned unchanged as the result.
 */
package com.obvenix.cbxlib.ad;

/**
 * 监测链接的应答无需解析，原样返回
 */
public final class TrackCallback extends AbstractParser<String> {
    @Override
    public final Object parse(Object response) {
        return response;
    }
}
