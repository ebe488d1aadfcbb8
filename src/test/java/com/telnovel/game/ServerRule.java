/*
 * Gives each test its own temporary folder and a StandInServer reading from it; serve() writes a
 * response body into that folder and requests() returns what the server recorded. before() creates
 * folder and server, and after() stops the server before deleting the folder.
 */
package com.telnovel.game;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import standin.StandInServer;

/** Runs the stand-in server over a fresh data folder for one test; serve() hands it the test's answers. */
public class ServerRule extends ExternalResource {

	private final TemporaryFolder folder = new TemporaryFolder();
	private StandInServer server;

	@Override
	protected void before() throws Throwable {
		folder.create();
		server = new StandInServer(folder.getRoot());
	}

	@Override
	protected void after() {
		server.stop();
		folder.delete();
	}

	/** Answers requests for path (e.g. "/rest/cont/activity/list") with body. */
	public void serve(String path, String body) throws Exception {
		// Paths without a dot get .json appended, so /rest/sys/active is stored as
		// rest/sys/active.json while /up/app.apk keeps its name; missing parent folders are
		// created.
		File file = new File(folder.getRoot(), path.endsWith(".json") || path.contains(".") ? path : path + ".json");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
	}

	public List<StandInServer.Recorded> requests() {
		return server.requests();
	}
}
