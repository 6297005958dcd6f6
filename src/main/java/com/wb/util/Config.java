package com.wb.util;

/**
 * Base address of the shop API. The server is set by the system property "rmm.backend"
 * (the same one URL_Utils uses); this API lives under its own path on that server.
 */
public class Config {
    public static String URL = System.getProperty("rmm.backend", "http://api.beautyservice.example") + "/api";
}
