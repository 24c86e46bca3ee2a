/*
 * Stand-in backend: the web pages the app opens (issue 12).
 */
package stubs.backend;

public class Pages {

    Pages(Backend backend) {
    }
}
