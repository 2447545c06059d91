package com.ralvelor.s32ds.cle.ide.sdk.core.utils;

import com.ralvelor.s32ds.cle.ide.internal.sdk.core.IdeSdkCoreActivator;
import com.ralvelor.s32ds.cle.ide.internal.sdk.core.Messages;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.SdkType;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.SdkDescriptors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.osgi.util.NLS;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Utility class which gathers actions to persist collection of SDKs in preferences storage.
 *
 */
public class SdkPreferencesHelper {

    /**
     * Qualifier of the earlier project preference node. Only migratePersistedProjectLocalSdks
     * reads it, to find entries still stored there.
     */
    private static final String SDK_PREFERENCE_OLD_QUALIFIER = "com.freescale.s32ds.cross.sdk.support"; //$NON-NLS-1$

    /**
     * The key repeats the node name, giving
     * "com.freescale.s32ds.cross.sdk.support.projectLocalSDKs" inside that node.
     */
    private static final String SDK_PREFERENCE_OLD_KEY_PROJECT_LOCAL_SDKS = SDK_PREFERENCE_OLD_QUALIFIER
            + ".projectLocalSDKs"; //$NON-NLS-1$

    /**
     * Not instantiable; every member is static.
     */
    private SdkPreferencesHelper() {
    }

    /**
     * Get persisted XML SDK descriptors from preference storage. More precisely, the storage is a listener Ecllipse
     * preference node keyed by qualifier of SDK type.
     * 
     * @param sdkType
     *            the type of SDK for which XML is requested
     *
     * @return the XML text for SDK descriptors
     */
    public static String getPersistedSdksXml(SdkType sdkType) {
        // Returns "" rather than null when nothing has been stored for this type. EXTERNAL, for
        // example, reads "com.ralvelor.s32ds.cle.runtime.sdk.external.sdks" from the node
        // "com.ralvelor.s32ds.cle.runtime.sdk".
        return ConfigurationScope.INSTANCE.getNode("com.ralvelor.s32ds.cle.runtime.sdk").get(getQualifiedKey(sdkType), //$NON-NLS-1$
                ""); //$NON-NLS-1$
    }

    /**
     * Get persisted XML SDK descriptors from preference storage. More precisely, the storage is a listener Ecllipse
     * preference node keyed by qualifier and optional key.
     * 
     * @param sdkType
     *            the type of SDK for which XML is requested
     * @param qualifier
     *            the qualifier preference node
     * @param key
     *            the key for preference
     *
     * @return the XML text for SDK descriptors
     */
    public static String getPersistedSdksXml(SdkType sdkType, String qualifier, String key) {
        // The key is the qualifier, a dot and the key. Qualifier "a.b" with key "c" reads "a.b.c"
        // from node "a.b". It returns "" when absent.
        return ConfigurationScope.INSTANCE.getNode(qualifier).get(getQualifiedKey(qualifier, key), ""); //$NON-NLS-1$
    }

    /**
     * Update persisted XML SDK descriptors of given type from preference storage.
     * <p>
     * If needed the updated XML can be obtained with {@link #getPersistedSdksXml(SdkType)}.
     * </p>
     * 
     * @param sdkType
     *            the type of SDK for which XML is updated
     */
    public static void updatePersistedSdks(SdkType sdkType) {
        try {
            IEclipsePreferences prefs = ConfigurationScope.INSTANCE.getNode("com.ralvelor.s32ds.cle.runtime.sdk"); //$NON-NLS-1$
            // The current registry content of this type replaces any earlier value under the same
            // key.
            prefs.put(getQualifiedKey(sdkType), SdkDescriptors.getSdksXmlString(sdkType));
            // The value is written to the backing store only here. Without it, the value stays in
            // memory until the node is flushed later.
            prefs.flush();
        } catch (BackingStoreException bse) {
            IdeSdkCoreActivator.getInstance()
                    .logError(NLS.bind(Messages.SdkPreferencesHelper_error_persist_sdks, sdkType.getName()), bse);
        }
    }

    /**
     * Update persisted XML SDK descriptors of given type from preference storage.
     * <p>
     * If needed the updated XML can be obtained with {@link #getPersistedSdksXml(SdkType, String, String)}.
     * </p>
     * 
     * @param sdkType
     *            the type of SDK for which XML is updated
     * @param qualifier
     *            the qualifier preference node
     * @param key
     *            the key for preference
     */
    public static void updatePersistedSdks(SdkType sdkType, String qualifier, String key) {
        try {
            IEclipsePreferences prefs = ConfigurationScope.INSTANCE.getNode(qualifier);
            // The key is qualified the same way as in getPersistedSdksXml(SdkType, String,
            // String), so that method reads this value back.
            prefs.put(getQualifiedKey(qualifier, key), SdkDescriptors.getSdksXmlString(sdkType));
            prefs.flush();
        } catch (BackingStoreException bse) {
            IdeSdkCoreActivator.getInstance()
                    .logError(NLS.bind(Messages.SdkPreferencesHelper_error_persist_sdks, sdkType.getName()), bse);
        }
    }

    /**
     * Get persisted XML Project Local SDK descriptors from preference storage. More precisely, the storage is a listener
     * Ecllipse preference node keyed by qualifier of SDK type.
     * 
     * @param project
     *            the project whose preferences are read
     * 
     * @return the XML text for SDK descriptors
     */
    public static String getPersistedProjectLocalSdksXml(IProject project) {
        // This reads the per-project scope, not the configuration scope. The key string matches
        // getQualifiedKey(PROJECT_LOCAL), but the two scopes keep separate values.
        return new ProjectScope(project).getNode("com.ralvelor.s32ds.cle.runtime.sdk") //$NON-NLS-1$
                .get("com.ralvelor.s32ds.cle.runtime.sdk.project.local.sdks", ""); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Get persisted XML Project Local SDK descriptors from preference storage. More precisely, the storage is a listener
     * Ecllipse preference node keyed by qualifier and key.
     * 
     * @param project
     *            the project whose preferences are read
     * @param qualifier
     *            the qualifier preference node
     * @param key
     *            the key for preference
     * 
     * @return the XML text for SDK descriptors
     */
    public static String getPersistedProjectLocalSdksXml(IProject project, String qualifier, String key) {
        return new ProjectScope(project).getNode(qualifier).get(getQualifiedKey(qualifier, key), ""); //$NON-NLS-1$
    }

    /**
     * Update persisted XML Project local SDK descriptors from preference storage.
     * <p>
     * If needed the updated XML can be obtained with {@link #getPersistedProjectLocalSdksXml(IProject)}.
     * </p>
     * 
     * @param project
     *            the project whose preferences are updated
     */
    public static void updatePersistedProjectLocalSdks(IProject project) {
        try {
            IEclipsePreferences prefs = new ProjectScope(project).getNode("com.ralvelor.s32ds.cle.runtime.sdk"); //$NON-NLS-1$
            // The content is always the PROJECT_LOCAL set from the registry. The project only
            // chooses where it is stored.
            String xmlConvertedToString = SdkDescriptors.getSdksXmlString(SdkType.PROJECT_LOCAL);
            prefs.put("com.ralvelor.s32ds.cle.runtime.sdk.project.local.sdks", xmlConvertedToString); //$NON-NLS-1$
            prefs.flush();
        } catch (BackingStoreException bse) {
            IdeSdkCoreActivator.getInstance()
                    .logError(NLS.bind(Messages.SdkPreferencesHelper_error_persist_local_sdks, project.getName()), bse);
        }
    }

    /**
     * Update persisted XML Project local SDK descriptors from preference storage.
     * <p>
     * If needed the updated XML can be obtained with {@link #getPersistedProjectLocalSdksXml(IProject, String, String)}.
     * </p>
     * 
     * @param project
     *            the project whose preferences are updated
     * @param qualifier
     *            the qualifier preference node
     * @param key
     *            the key for preference
     */
    public static void updatePersistedProjectLocalSdks(IProject project, String qualifier, String key) {
        try {
            IEclipsePreferences prefs = new ProjectScope(project).getNode(qualifier);
            // The project selects only the storage location. The content is the PROJECT_LOCAL set.
            String xmlConvertedToString = SdkDescriptors.getSdksXmlString(SdkType.PROJECT_LOCAL);
            prefs.put(getQualifiedKey(qualifier, key), xmlConvertedToString);
            prefs.flush();
        } catch (BackingStoreException bse) {
            IdeSdkCoreActivator.getInstance()
                    .logError(NLS.bind(Messages.SdkPreferencesHelper_error_persist_local_sdks, project.getName()), bse);
        }
    }

    /**
     * Transfer old project local SDK properties to new store.
     * 
     * @param project
     *            the project whose preferences are migrated
     */
    public static void migratePersistedProjectLocalSdks(IProject project) {
        try {
            // retrieve old SDK properties
            IEclipsePreferences oldPrefs = new ProjectScope(project).getNode(SDK_PREFERENCE_OLD_QUALIFIER);
            // A missing key and an empty value both count as nothing to migrate.
            String sdksXmlString = oldPrefs.get(SDK_PREFERENCE_OLD_KEY_PROJECT_LOCAL_SDKS, ""); //$NON-NLS-1$
            if (sdksXmlString.isEmpty()) {
                // Returning here leaves both the old and the new location untouched.
                return;
            }

            // move old properties to new project settings location
            IEclipsePreferences newPrefs = new ProjectScope(project).getNode("com.ralvelor.s32ds.cle.runtime.sdk"); //$NON-NLS-1$
            newPrefs.put("com.ralvelor.s32ds.cle.runtime.sdk.project.local.sdks", sdksXmlString); //$NON-NLS-1$
            // The new location is flushed before the old key is removed. A failure in between
            // leaves the data in both places, not in neither.
            newPrefs.flush();

            // clean old property
            oldPrefs.remove(SDK_PREFERENCE_OLD_KEY_PROJECT_LOCAL_SDKS);
            // This runs only after the new value was written successfully.
            oldPrefs.flush();
        } catch (BackingStoreException bse) {
            IdeSdkCoreActivator.getInstance()
                    .logError(NLS.bind(Messages.SdkPreferencesHelper_error_persist_local_sdks, project.getName()), bse);
        }
    }

    /**
     * Persisted values are found only through these keys, so renaming one orphans what was stored
     * under it.
     */
    private static String getQualifiedKey(SdkType sdkType) {
        switch (sdkType) {
        case EXTERNAL:
            return "com.ralvelor.s32ds.cle.runtime.sdk.external.sdks"; //$NON-NLS-1$
        case INTERNAL:
            return "com.ralvelor.s32ds.cle.runtime.sdk.internal.sdks"; //$NON-NLS-1$
        case IMPORTED:
            return "com.ralvelor.s32ds.cle.runtime.sdk.imported.sdks"; //$NON-NLS-1$
        case PROJECT_LOCAL:
            return "com.ralvelor.s32ds.cle.runtime.sdk.project.local.sdks"; //$NON-NLS-1$
        case WORKSPACE:
            return "com.ralvelor.s32ds.cle.runtime.sdk.workspace.sdks"; //$NON-NLS-1$
        default:
            // All types without their own key share
            // "com.ralvelor.s32ds.cle.runtime.sdk.unsupportedSdks", so they overwrite each other.
            return getQualifiedKey("com.ralvelor.s32ds.cle.runtime.sdk", "unsupportedSdks"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    private static String getQualifiedKey(String qualifier, String key) {
        // ("q", "k") gives "q.k". A null qualifier or key throws NullPointerException.
        return qualifier.concat(".").concat(key); //$NON-NLS-1$
    }
}
