package com.zenverix.app;

/**
 * Menu items for the main menu options
 * 
 *
 */
public class MenuItems 
{
	public int Id;
	public int IconFile;
	public String Name;
	
	/**
	 * drawable is a resource id stored as IconFile. All three values are stored as given.
	 */
	public MenuItems(int id, int drawable, String name) {
		Id = id;
		IconFile = drawable;
		Name = name;
	}
}
