/*
 * Stand-in backend: bills and messages (issue 8).
 */
package stubs.backend;

public class Bills {

    Bills(Backend backend) {
    }
}
