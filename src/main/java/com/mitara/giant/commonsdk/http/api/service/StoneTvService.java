/*
 * Holds only the base address of the TV content API.
 */
package com.mitara.giant.commonsdk.http.api.service;

/**
 * The TV content API.
 */
public interface StoneTvService {
    String DOMAIN = "https://stonetv.example/";

    static String getDomain() {
        return DOMAIN;
    }
}
