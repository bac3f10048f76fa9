/*
 * Defines a class whose constructor takes a string and keeps nothing.
 */
package app.util;

public class TextHolder
{
    public TextHolder(String text)
    {

    }


}
