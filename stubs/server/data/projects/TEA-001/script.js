// Script of the sample project "Tea habits" (questionnaire: data.json beside it).

// Runs once before the first question, while the questionnaire may still be changed.
function Start() {
    // The snacks of Q8 are offered in another order in each interview.
    Q8.randomize();
    var drinkers = getCounter("Tea drinkers");
    if (drinkers) informationText(["Tea drinkers so far: {0} of {1}", drinkers.value, drinkers.quota]);
}

// Those who drink no tea go straight to the prize draw.
function Q2_AfterAnswer(q) {
    if (q.isChecked(2)) return goTo(13);
}

function Q4_AfterAnswer(q) {
    if (q.openValueNum > 20) return "More than 20 cups a day? Please check the number.";
}

// The address given for the prize draw gets a thank-you e-mail once the interview is saved.
function Q13_AfterAnswer(q) {
    if (q.openValueTxt) EmailSender.send(q.openValueTxt, "Tea habits", "Thank you for taking part in our survey.");
}
