/*
 * Holds localized message templates as public static String fields. NLS.initializeMessages fills
 * them from the properties bundle named by BASE_NAME, matching each field name to a key. Callers
 * such as ProjectSdkDescriptors pass these templates to NLS.bind.
 */
package com.ralvelor.s32ds.cle.ide.internal.sdk.core;

import org.eclipse.osgi.util.NLS;

public class Messages {
		
	/**
	 * Must match the package path and file name of the messages properties resource, or the fields
	 * stay unset.
	 */
	private static final String BASE_NAME = "com.ralvelor.s32ds.cle.ide.internal.sdk.core.messages"; //$NON-NLS-1$	
	public static String MissedSdkMarkerHandler_attached_sdk_not_found_message;
	public static String ProjectSdkDescriptors_register_descriptor_message;
	public static String ProjectSdkDescriptors_unregister_descriptor_message;
	public static String ProjectSdkDescriptors_unregister_descriptors_message;
	public static String ProjectSdkAttachDataDescriptors_register_descriptor_message;
	public static String ProjectSdkAttachDataDescriptors_unregister_descriptor_message;
	public static String ProjectSdkAttachDataDescriptors_unregister_descriptors_message;
	public static String SdkAttachDataDescriptors_register_descriptor_message;
	public static String SdkAttachDataDescriptors_unregister_descriptor_message;
	public static String SdkAttachDataDescriptors_unregister_descriptors_message;
	public static String SdkPreferencesHelper_error_persist_sdks;
	public static String SdkPreferencesHelper_error_persist_local_sdks;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BASE_NAME, Messages.class);
	}

	/**
	 * Never instantiated; only the static fields are used.
	 */
	private Messages() {
	}
}
