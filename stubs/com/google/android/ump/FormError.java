// Stand-in for Google UMP's FormError (the UMP SDK is not served): a consent-form error; the consent stand-in never makes one.
package com.google.android.ump;

public class FormError {
}
