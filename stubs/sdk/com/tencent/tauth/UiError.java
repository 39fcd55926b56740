// Stand-in for the Tencent QQ open SDK (no vendor source recalled).
package com.tencent.tauth;

/**
 * UiError has no fields in this stub; the SDK's carries errorCode, errorMessage and errorDetail.
 */
public class UiError {
}
