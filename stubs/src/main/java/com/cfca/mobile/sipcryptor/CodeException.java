// Stand-in for the CFCA SIP cryptor SDK's CodeException in this project, written from the app's
// calls (only named in @Throws).
package com.cfca.mobile.sipcryptor;

public class CodeException extends Exception {
}
