/*
 * Contract for one set of swap bindings: it reports readiness, a revision and a count, exports the
 * bindings as text, checks or replaces them from text, and registers change listeners.
 */
package pit12.feature.combat.swap.api;

import pit12.shared.result.OperationResult;

public interface SwapBindings {

    String readinessProblem();

    long revision();

    int count();

    OperationResult<String> exportBindings();

    OperationResult<Void> validateImport(String text);

    OperationResult<Void> replaceBindings(String text);

    void addChangeListener(Runnable listener);

    void removeChangeListener(Runnable listener);
}
