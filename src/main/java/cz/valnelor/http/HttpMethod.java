/*
 * GET sends params in the query; POST sends them as the body.
 */
package cz.valnelor.http;

public enum HttpMethod {
    GET, POST
}
