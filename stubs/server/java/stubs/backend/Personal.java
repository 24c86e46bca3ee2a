/*
 * Stand-in backend: the My tab: profile, settings, cars and no-sense pay, gift cards and coupons, pay ways (issue 10).
 */
package stubs.backend;

public class Personal {

    Personal(Backend backend) {
    }
}
