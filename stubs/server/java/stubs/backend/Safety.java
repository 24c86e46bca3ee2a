/*
 * Stand-in backend: account safety and the bank trade password (issue 11).
 */
package stubs.backend;

public class Safety {

    Safety(Backend backend) {
    }
}
