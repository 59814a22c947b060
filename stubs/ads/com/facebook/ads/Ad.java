// Stand-in for the Facebook Audience Network SDK (an ad service, not served): only the members
// the app calls. Every load answers "no fill", so no ad is ever shown.
package com.facebook.ads;

public interface Ad {
}
