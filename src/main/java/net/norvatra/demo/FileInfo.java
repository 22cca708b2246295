package net.norvatra.demo;

/**
 * One saved game as Storage.getGames lists it: its record id and its name.
 */
public class FileInfo {
	public int id;
	public String filename;

}// end file
