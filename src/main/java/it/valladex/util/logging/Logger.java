/*
 * Wraps a java.util.logging.Logger so that callers pass a String.format pattern and its arguments,
 * such as info("addObservation(): %s", label), instead of a string they built themselves.
 * getLogger looks up the underlying logger by name, and info and fine both go through log, which
 * checks the level before formatting.
 */
package it.valladex.util.logging;

import java.util.logging.Level;

import javax.annotation.Nonnull;

/***********************************************************************************************************************
 *
 * A logger that formats its messages with {@link String#format(String, Object[])}, over java.util.logging.
 *
 **********************************************************************************************************************/
public class Logger
  {
    @Nonnull
    private final java.util.logging.Logger delegate;

    /**
     * Private, so instances come only from getLogger.
     */
    private Logger (final @Nonnull java.util.logging.Logger delegate)
      {
        this.delegate = delegate;
      }

    @Nonnull
    public static Logger getLogger (final @Nonnull String name)
      {
        // Each call makes a new wrapper, but java.util.logging returns the same underlying logger
        // for the same name, so wrappers for one class share its level and handlers.
        return new Logger(java.util.logging.Logger.getLogger(name));
      }

    public void info (final @Nonnull String format, final @Nonnull Object ... args)
      {
        log(Level.INFO, format, args);
      }

    public void fine (final @Nonnull String format, final @Nonnull Object ... args)
      {
        log(Level.FINE, format, args);
      }

    private void log (final @Nonnull Level level, final @Nonnull String format, final @Nonnull Object ... args)
      {
        // Formatted only when the level is enabled, since fine() is called in polling loops.
        if (delegate.isLoggable(level))
          {
            // A pattern that does not match its arguments makes String.format throw here, so a bad
            // pattern fails only when its level is enabled.
            delegate.log(level, String.format(format, args));
          }
      }
  }
