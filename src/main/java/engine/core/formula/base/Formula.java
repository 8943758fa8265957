package engine.core.formula.base;

import java.util.ArrayList;
import java.util.List;

/** A sum of terms; add() appends another formula's terms to this one. */
public class Formula {

    private final List<Object> terms = new ArrayList<>();

    public Formula copy() {
        Formula formula = new Formula();
        formula.terms.addAll(terms);
        return formula;
    }

    public Formula add(Formula addition) {
        terms.addAll(addition.terms);
        return this;
    }

}
