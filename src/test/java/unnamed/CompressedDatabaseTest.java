/*
 * Checks that a compressed database loads and reads the same as its plain form, and that Stop ends
 * a decompression. database builds a large PGN by repeating games.pgn. The first test loads it
 * plain and compressed, compares the lists, then reads the compressed stream directly. The second
 * serves a compressed file in two halves and stops while it is being decompressed.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;

public class CompressedDatabaseTest
{
	@After
	public void tearDown() { Harness.closeAll(); }

	/** games.pgn 300 times over: 900 games, 177 KB */
	static byte[] database() throws Exception
	{
		byte[] games = Files.readAllBytes(Harness.data("games.pgn").toPath());
		byte[] all = new byte[games.length * 300];
		// Copy i goes at offset i * games.length, so the 300 copies fill the array end to end.
		for (int i = 0; i < 300; i++) System.arraycopy(games, 0, all, i * games.length, games.length);
		return all;
	}

	static File write(String suffix, byte[] data) throws Exception
	{
		File file = File.createTempFile("games", suffix);
		Files.write(file.toPath(), data);
		return file;
	}

	@Test
	public void pgzWithStoredAndCompressedBlocksLoadsLikeThePgn() throws Exception
	{
		File pgn = write(".pgn", database());
		File pgz = write(".pgz", Harness.pgz(database(), 1000));
		Harness plain = Harness.start(true, "select=New", "catalog=" + pgn);
		plain.waitStatus("Loaded 900 PGN database games");
		Harness compressed = Harness.start(true, "select=New", "catalog=" + pgz);
		compressed.waitStatus("Loaded 900 PGN database games");

		// The entries match one for one; index 900 is the last game because index 0 is New.
		assertArrayEquals(plain.items(), compressed.items());
		assertEquals("(900) Beta vs. Gamma, 1990.01.03, Town [Rd. 5]  [ECO: B21]", compressed.items()[900]);
		assertEquals("Database: " + pgz, compressed.tutor.db_name.getText());

		// read to its end, as a stream is
		CompressedInputStream in = new CompressedInputStream(new java.io.FileInputStream(pgz));
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		for (int c; (c = in.read()) != -1; ) out.write(c);
		assertArrayEquals(database(), out.toByteArray());
		// A read after the end still returns -1.
		assertEquals(-1, in.read());
	}

	@Test
	public void stopHaltsTheDecompression() throws Exception
	{
		byte[] pgz = Harness.pgz(database(), 1000);
		int half = pgz.length / 2;
		CountDownLatch release = new CountDownLatch(1);
		String url = Harness.serveSlowly("big.pgz", Arrays.copyOf(pgz, half), Arrays.copyOfRange(pgz, half, pgz.length), release);
		Harness h = Harness.start(true, "select=New", "catalog=ct.cat");
		h.waitStatus("Loaded 0");

		h.tutor.PGNLoad(url, "tmp", "temp");
		Harness.waitFor("decompression", () -> h.status().matches("Decompressing PGN Database: \\d+ KB"));
		h.tutor.buttonPressed(ChessTutor.BTN_STOP);
		// The latch is released only after Stop, so the second half of the stream comes after the
		// stop request.
		release.countDown();
		h.waitStatus("PGN Database load failed");
		// A stopped load leaves only New in the list.
		assertArrayEquals(new String[] { "New" }, h.items());
	}
}
