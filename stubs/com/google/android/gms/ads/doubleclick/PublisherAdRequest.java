// Stand-in for Google Mobile Ads' PublisherAdRequest (DoubleClick ad service; not served by any registry here):
// a plain stand-in request, built by its Builder.
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {

	/** Device id that marks the emulator as a test device. */
	public static final String DEVICE_ID_EMULATOR = "emulator";

	private PublisherAdRequest() {
	}

	public static final class Builder {

		/** The stand-in serves no ads, so test and live devices are treated alike. */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}
