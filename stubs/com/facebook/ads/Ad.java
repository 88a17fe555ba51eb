// Stands in for Facebook Audience Network's Ad (audience-network-sdk, not served here): the common
// type of its ads.
package com.facebook.ads;

public interface Ad {
}
