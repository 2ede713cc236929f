package it.valladex.netbeans.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;

/***********************************************************************************************************************
 *
 * Finds the service instances that the application registered, by their type.
 *
 **********************************************************************************************************************/
public final class Locator
  {
    private static final Map<Class<?>, Object> instances = new ConcurrentHashMap<Class<?>, Object>();

    private Locator()
      {
      }

    /*******************************************************************************************************************
     *
     * Registers the instance of a service, replacing any earlier one.
     *
     * @param   type      the type of the service
     * @param   instance  the instance
     *
     ******************************************************************************************************************/
    public static <T> void register (final @Nonnull Class<T> type, final @Nonnull T instance)
      {
        instances.put(type, instance);
      }

    /*******************************************************************************************************************
     *
     * Finds the instance of a service.
     *
     * @param   type  the type of the service
     * @return        the instance
     * @throws  IllegalStateException  if no instance was registered for that type
     *
     ******************************************************************************************************************/
    @Nonnull
    public static <T> T find (final @Nonnull Class<T> type)
      {
        final Object instance = instances.get(type);

        if (instance == null)
          {
            throw new IllegalStateException("No instance registered for " + type.getName());
          }

        return type.cast(instance);
      }
  }
