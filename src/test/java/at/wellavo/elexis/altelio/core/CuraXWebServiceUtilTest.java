/*
 * Tests how CuraXWebServiceUtil turns the global configuration into a web service URL and into the
 * send, archive and receive folders. The first test sets each deployment level in
 * CoreHub.globalCfg and expects the matching URL, and the production URL for any other value or
 * none. The second expects the folders to be made under the elexis.userdir property and then kept
 * in the configuration.
 */
package at.wellavo.elexis.altelio.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.elexis.core.data.activator.CoreHub;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CuraXWebServiceUtilTest {
	
	@Test
	void urlFollowsTheDeploymentLevelAndFallsBackToProduction(){
		CuraXWebServiceUtil util = CuraXWebServiceUtil.getTestInstance();
		// The literal "INTEGRATION" and null both expect the production URL, so the test requires
		// that a level matching none of the constants falls back to production.
		String[][] levelAndUrl = {
			{CuraXConstants.INTEGRATION, CuraXConstants.INTEGRATION_URL},
			{CuraXConstants.STAGING, CuraXConstants.STAGING_URL},
			{CuraXConstants.PRODUCTION, CuraXConstants.PRODUCTION_URL},
			{"INTEGRATION", CuraXConstants.PRODUCTION_URL}, {null, CuraXConstants.PRODUCTION_URL}
		};
		for (String[] pair : levelAndUrl) {
			CoreHub.globalCfg.set(CuraXConstants.CFG_ALTELIO_DEPLOYMENT_LEVEL, pair[0]);
			// The level goes into the failure message so that a failing pair can be told from the
			// others.
			assertEquals(pair[1], util.getWebServiceUrl(), "level " + pair[0]);
		}
	}
	
	@Test
	void directoriesAreMadeUnderTheUserDirOnFirstUseAndSaved(@TempDir Path userDir){
		// Clearing both settings first makes the util build them anew from the user directory
		// instead of reusing values that earlier runs saved.
		CoreHub.globalCfg.set(CuraXConstants.CFG_ALTELIO_SEND_DIR, null);
		CoreHub.globalCfg.set(CuraXConstants.CFG_ALTELIO_RECEIVE_DIR, null);
		System.setProperty("elexis.userdir", userDir.toString());
		try {
			CuraXWebServiceUtil util = CuraXWebServiceUtil.getTestInstance();
			String send = util.loadSendDirectory();
			String archive = util.loadSendArchiveDirectory();
			String receive = util.loadReceiveDirectory();
			assertEquals(userDir.resolve("altelio/send").toString(), send);
			// The archive is expected as the folder "archiv" inside the send folder.
			assertEquals(send + File.separator + "archiv", archive);
			assertEquals(userDir.resolve("altelio/receive").toString(), receive);
			for (String dir : new String[] {send, archive, receive}) {
				assertTrue(new File(dir).isDirectory(), dir);
			}
			
			// Once saved, the settings are read back, wherever the user directory is now.
			System.setProperty("elexis.userdir", userDir.resolve("moved").toString());
			assertEquals(send, util.loadSendDirectory());
			assertEquals(receive, util.loadReceiveDirectory());
		} finally {
			// Cleared in finally so that later tests don't see the temporary user directory, even
			// when an assertion failed.
			System.clearProperty("elexis.userdir");
		}
	}
}
