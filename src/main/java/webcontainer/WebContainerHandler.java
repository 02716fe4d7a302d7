/*
 * Abstract alias of WebMessageHandler that adds no members of its own.
 */
package webcontainer;

public abstract class WebContainerHandler extends WebMessageHandler {
}
