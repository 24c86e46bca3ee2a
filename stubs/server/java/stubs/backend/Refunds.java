/*
 * Stand-in backend: closing the e-account and oil-card refunds (issue 9).
 */
package stubs.backend;

public class Refunds {

    Refunds(Backend backend) {
    }
}
