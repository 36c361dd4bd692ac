/*
 * Declares the client-setup step that BaseRest runs from its constructor.
 */
package com.xz.rrx.data.rest;

/**
 * API的Rest请求的接口
 */

public interface RestInterface {
    void initRetrofit();
}
