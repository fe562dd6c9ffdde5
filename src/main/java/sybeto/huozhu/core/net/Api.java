package sybeto.huozhu.core.net;

/**
 * Backend address. Set by the system property "huozhu.api.url"; not final, so callers read it at
 * run time.
 */
public class Api {

    public static String BaseUrl = System.getProperty("huozhu.api.url", "http://127.0.0.1:18080/api/");
}
